/*
 * Writes an EScanResultEntity into a Parcel, reads it back, and compares every public instance
 * field by name and value. Every value set is distinct, so a write and a read done in different
 * orders would show up as swapped fields.
 */
package mobile.security.escaner;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.evberia.traffic.AppTestCase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class EScanResultEntityTest extends AppTestCase {

	private static String fields(EScanResultEntity entity) throws Exception {
		StringBuilder text = new StringBuilder();
		// getFields lists public fields, inherited ones included, and static ones such as a
		// CREATOR are skipped. Both calls run on the same class, so the field order matches.
		for (Field field : EScanResultEntity.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				text.append(field.getName()).append('=').append(field.get(entity)).append(' ');
			}
		}
		return text.toString();
	}

	@Test
	public void parcelGivesBackTheSameFields() throws Exception {
		EScanResultEntity result = new EScanResultEntity();
		result.resultCode = 2;
		result.scanTime = 1700000000123L;
		result.riskLevel = 3;
		result.virusCount = 4;
		result.label = "trojan";
		result.packageName = "com.example.bad";
		result.appName = "Bad";
		result.virusName = "Fake.SMS";
		result.virusPath = "/data/app/bad.apk";
		result.signature = "ab:cd";
		result.description = "sends SMS";
		result.md5 = "d41d8cd98f00b204e9800998ecf8427e";

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(result, 0);
		// Reading must start from the beginning of the parcel's data.
		parcel.setDataPosition(0);
		// readParcelable finds the class's CREATOR through this loader.
		EScanResultEntity back = parcel.readParcelable(EScanResultEntity.class.getClassLoader());
		parcel.recycle();

		// Comparing the strings shows every field of both objects when they differ.
		assertEquals(fields(result), fields(back));
	}
}
