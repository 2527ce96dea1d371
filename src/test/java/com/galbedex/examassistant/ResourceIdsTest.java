/*
 * Guards the ids pinned in public.xml: each pinned type and name must resolve through Resources to
 * the same int as the matching field of the generated R class, and that int must map back to the
 * name. It also walks the layout and drawable folders so that no file there, and no id a layout
 * declares, is left unpinned.
 */
package com.galbedex.examassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.lorlatro.examcountdown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Every resource that public.xml ships resolves to its value in R.java, and that value back to it. */
	@Test
	public void shippedResourcesKeepTheirRJavaValues() throws Exception {
		Resources resources = Screens.app().getResources();
		String pinned = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");
		// Matches only entries whose type attribute comes right before their name attribute.
		Matcher entry = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(pinned);
		int count = 0;
		while (entry.find()) {
			String type = entry.group(1), name = entry.group(2);
			// Reads the nested R class for the type, such as R$layout, by reflection; a pinned
			// name with no field throws NoSuchFieldException and fails the test.
			Field field = Class.forName(R.class.getName() + "$" + type).getField(name);
			assertEquals(type + "/" + name, field.getInt(null), resources.getIdentifier(name, type, "com.lorlatro.examcountdown"));
			assertEquals(name, resources.getResourceEntryName(field.getInt(null)));
			count++;
		}
		// each layout and drawable file is pinned, and so is each id that a layout gives
		for (String type : new String[] { "layout", "drawable" })
			for (File file : new File("src/main/res/" + type).listFiles()) {
				// Cuts at the first dot, so "main.xml" gives "main" and "icon.9.png" gives "icon".
				String name = file.getName().replaceFirst("\\..*", "");
				assertTrue(name, pinned.contains("type=\"" + type + "\" name=\"" + name + "\""));
				// Drawables are scanned as an empty string, so only layouts contribute ids.
				Matcher id = Pattern.compile("@\\+id/(\\w+)").matcher(type.equals("layout")
						? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "");
				while (id.find())
					assertTrue(id.group(1), pinned.contains("type=\"id\" name=\"" + id.group(1) + "\""));
			}
		// Keeps the check from passing when the regex finds few or no entries.
		assertTrue(count > 100);
	}
}
