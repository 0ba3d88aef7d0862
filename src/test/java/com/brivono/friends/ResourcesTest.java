/*
 * Checks that every field of each nested class of R keeps the number the app's resources resolve
 * to for the same type and name. This keeps the committed R class consistent with the resources.
 */
package com.brivono.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every resource the project defines has R.java's number, so the committed R stays right. */
	@Test
	public void definedResourcesKeepTheirNumbers() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// getIdentifier gives 0 for a name the resources do not define under this type and
				// package. Such fields are skipped rather than failed.
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.brivono.friends");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					defined++;
				}
			}
		}
		// Stops the test from passing with nothing checked, for example if getIdentifier matched
		// no field.
		assertTrue(defined > 100);
	}
}
