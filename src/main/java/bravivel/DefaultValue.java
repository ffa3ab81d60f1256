/*
 * Holds public, mutable default settings: a start activity class name plus display dimensions and
 * densities.
 */
package bravivel;

public class DefaultValue {
	public String startActivity = "com.lge.android.smartdiagnosis.activity.Main";
	public int displayWidth = 720;
	public int displayHeight = 1280;
	public float displayDensity = 2.0f;
	public float scaledDensity = 2.0f;
}
