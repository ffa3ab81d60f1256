/*
 * A two-level container filled by DbManager.getSymtomList: a list of Symtom groups, each with a
 * name and a list of SymptomInfo entries.
 */
package com.lge.android.smartdiagnosis.data;

import java.util.ArrayList;

public class ProductInfo {

	int Sym_num;
	ArrayList<Symtom> SymptomMain = new ArrayList<Symtom>();

	public int getSymNum() {
		return Sym_num;
	}

	public void setSymNum(int s) {
		Sym_num = s;
	}

	public ArrayList<Symtom> getSymtomMain() {
		return SymptomMain;
	}

	public void setSymtomMain(Symtom s) {
		// The setter appends instead of replacing, so each call adds one more group. The getters
		// return the live lists.
		SymptomMain.add(s);
	}

	public static class Symtom {

		String name;

		ArrayList<SymptomInfo> SymptomSub = new ArrayList<SymptomInfo>();

		public ArrayList<SymptomInfo> getSymptomsub() {
			return SymptomSub;
		}

		public void setSymptomsub(SymptomInfo si) {
			SymptomSub.add(si);
		}

		public void setName(String n) {
			name = n;
		}

		public String getName() {
			return name;
		}
	}
}
