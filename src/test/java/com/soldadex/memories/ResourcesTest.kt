package com.soldadex.memories

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /** The committed R.java and the packaged resources must agree, or the code reads the wrong resource. */
    @Test
    fun everyCommittedIdNamesItsResource() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        for (type in R::class.java.declaredClasses.filter { it.simpleName != "styleable" }) {
            for (field in type.declaredFields) {
                val id = field.getInt(null)
                // Style names hold dots where R.java's fields hold underscores.
                assertEquals("${type.simpleName}/${field.name}",
                    "${res.getResourceTypeName(id)}/${res.getResourceEntryName(id).replace('.', '_')}")
            }
        }
    }
}
