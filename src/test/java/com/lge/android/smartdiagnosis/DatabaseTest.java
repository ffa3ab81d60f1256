/*
 * Runs each DbManager query on the database the app copies at launch, once for the English device
 * and once for the Korean one. It checks that queries return rows, and checks exact counts where
 * the test data fixes them. It also checks the symptom tree of two products and the language
 * extension. Finally it checks that every named text in Rsrc.S was loaded.
 */
package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.data.DbManager;
import com.lge.android.smartdiagnosis.data.ProductInfo;
import com.lge.android.smartdiagnosis.data.Rsrc;
import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Every query DbManager offers runs on the database of either language. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Reads the count and closes the cursor, so no query leaves a cursor open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void everyQueryRuns(String languageExt) {
        // The launcher screen must start first, because it copies the database and loads the texts
        // that the checks below rely on.
        Main main = Screens.startApp();
        DbManager db = new DbManager(main, false);
        assertTrue(count(db.getProduct()) > 0);
        assertTrue(count(db.getRourceInfo(1)) > 0);
        assertTrue(count(db.getDistinctName("101")) > 0);
        assertTrue(count(db.getSymptomDetail("101", "")) > 0);
        assertTrue(count(db.getStructure(101)) > 0);
        assertTrue(count(db.getStructureParameter(101)) > 0);
        assertTrue(count(db.getBanner(null, null, null)) > 0);
        // The test data holds exactly three countries, and country 0 has exactly one call number.
        assertEquals(3, count(db.getCountry()));
        assertEquals(1, count(db.getCountryCallNumber(0)));
        assertTrue(count(db.getProductNumGeneate()) > 0);
        assertTrue(count(db.getAudibleGuide("ProductNum=101", null, null)) > 0);
        assertTrue(db.isExistLogic("1010001"));
        // 1010001 has a logic row and 1010009 does not, so isExistLogic must tell them apart.
        assertFalse(db.isExistLogic("1010009"));

        ArrayList<ProductInfo> symptoms = db.getSymtomList(101);
        // Product 101's first entry has three main symptoms, and the first of these has two
        // sub-symptoms.
        assertEquals(3, symptoms.get(0).getSymtomMain().size());
        assertEquals(2, symptoms.get(0).getSymtomMain().get(0).getSymptomsub().size());
        // Product 102 has no symptoms, so its main list is empty rather than null.
        assertTrue(db.getSymtomList(102).get(0).getSymtomMain().isEmpty());
        assertEquals(languageExt, db.getLanguageExt());
        db.close();

        for (Rsrc.S s : Rsrc.S.values()) {
            if (s != Rsrc.S.NULL) {
                // getStr returns "" for a missing key, so an empty text here means that name was
                // not loaded; the name is the failure message.
                assertFalse(s.name(), SmartDiagApp.getStr(s).isEmpty());
            }
        }
    }

    @Test
    public void englishDatabase() {
        everyQueryRuns("en");
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanDatabase() {
        everyQueryRuns("ko");
    }
}
