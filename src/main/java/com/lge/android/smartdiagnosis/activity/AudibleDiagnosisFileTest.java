/*
 * Reads a numbered range of 16-bit sample files from external storage and feeds them to the
 * Demodulator in blocks of 800 samples. For each file it reports whether any extracted code equals
 * the number in the file name. The click handler parses pid, start and end and starts
 * AnalyzeSoundFileAsyncTask, which calls readAudioFileData once for each name pid*10000+i plus
 * ".snd". readAudioFileData shares logics and recongCount with setLogicResult, which fills logics
 * through the extractor chosen by the "Type" preference. The joined result lines are shown in
 * resultTxt and appended to res.txt in private storage.
 */
package com.lge.android.smartdiagnosis.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.smartdiagnosis.core.Demodulator;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreCNC;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreREF;
import com.lge.android.smartdiagnosis.core.SDSPlusCoreWM;
import com.lge.android.smartdiagnosis.us.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class AudibleDiagnosisFileTest extends Activity {

	EditText etPID;
	EditText etStart;
	EditText etEnd;
	Button analyze;
	TextView resultTxt;

	/**
	 * Counts frames in the current file whose FSK mode was not -1; it is reset for each file so
	 * that the first such frame can be skipped.
	 */
	int recongCount = 0;
	/**
	 * Codes extracted for the current file, ended by the first non-positive entry; setLogicResult
	 * prefixes each code with the product number.
	 */
	int[] logics = new int[100];
	int pid;
	int start;
	int end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audible_test);

		initVariable();

		analyze.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only emptiness is checked, so each field must hold decimal digits for parseInt.
				if (etPID.getText().toString().equals("")) {
					Toast.makeText(AudibleDiagnosisFileTest.this, "Number Empty!", Toast.LENGTH_SHORT).show();
				} else {
					pid = Integer.parseInt(etPID.getText().toString());

					if (etStart.getText().toString().equals("")) {
						Toast.makeText(AudibleDiagnosisFileTest.this, "Number Empty!", Toast.LENGTH_SHORT).show();
					} else {
						start = Integer.parseInt(etStart.getText().toString());

						if (etEnd.getText().toString().equals("")) {
							Toast.makeText(AudibleDiagnosisFileTest.this, "Number Empty!", Toast.LENGTH_SHORT).show();
						} else {
							end = Integer.parseInt(etEnd.getText().toString());
							// The argument is the file count, e.g. start 3 and end 7 gives 5, but
							// doInBackground reads start and end from the fields instead.
							new AnalyzeSoundFileAsyncTask(AudibleDiagnosisFileTest.this).execute((end - start) + 1);
						}
					}
				}
			}
		});
	}

	private void initVariable() {
		etPID = (EditText) findViewById(R.id.pid);
		etStart = (EditText) findViewById(R.id.start);
		etEnd = (EditText) findViewById(R.id.end);
		analyze = (Button) findViewById(R.id.analyze);
		resultTxt = (TextView) findViewById(R.id.result);
	}

	/**
	 * Drops the last four characters, the ".snd" extension, so "10005.snd" becomes "10005".
	 */
	private String getOnlyFileName(String fileFullName) {
		return fileFullName.substring(0, fileFullName.length() - 4);
	}

	String secondPath = "/test";

	/**
	 * @function name : readAudioFileData
	 * @param fileName
	 * @return
	 * @description : read audio data and call method which is making result
	 *              data
	 */
	public String readAudioFileData(String fileName) {
		// Returns one tab-separated line: the base name, a pass word or a fail word, then every
		// extracted code; otherwise it returns a one-line error message.
		String res = "";
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED) || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {

			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(rootPath + secondPath, fileName);

			if (file.exists()) {
				InputStream is = null;
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					res = fileName + "\tFile is not exist. - FileNotFoundException";
					return res;
				} catch (IOException e) {
					e.printStackTrace();
					res = fileName + "\tFile open fail. - IOException";
					return res;
				}

				int countBit = 0;

				// The demodulator is initialized here and finalized after the summary, so each
				// file is decoded from fresh state.
				Demodulator.diag_Initialize();

				recongCount = 0;
				// Codes of an earlier file must not be reported for this one.
				Arrays.fill(logics, 0);
				int first = -1;
				int second = 0;

				// Capacity 800 matches the countBit threshold; the buffer is cleared after each
				// full block, so put never passes its capacity.
				ShortBuffer music = ShortBuffer.allocate(800);

				try {
					boolean isGoing = true;
					while (isGoing) {

						first = is.read();
						if (first == -1)
							isGoing = false;
						else {
							second = is.read();
							if (second == -1)
								isGoing = false;
						}
						// little-endian 16-bit sample
						int shortType = (second << 8) | first;
						music.put((short) (shortType));
						countBit++;

						if (countBit == 705)
							countBit = 705;

						// Only full blocks of 800 samples are analyzed; samples left over when the
						// stream ends are not passed on.
						if (countBit != 800)
							continue;

						countBit = 0;

						int extraResult = generateResult(music);

						((Buffer) music).clear();
						// Reading stops at the first block whose result from setLogicResult is
						// positive.
						if (extraResult > 0)
							break;
					}

					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				fileName = getOnlyFileName(fileName);
				String resTmp = "";

				int countAns = 0;
				// Counts entries equal to the file number up to the first non-positive entry, e.g.
				// "10005.snd" passes if any code is 10005.
				for (int i = 0; i < logics.length; i++) {

					if (logics[i] == Integer.parseInt(fileName))
						countAns++;

					if (logics[i] > 0) {
						resTmp += "\t" + logics[i];
					} else
						break;
				}

				if (countAns > 0)
					fileName += "\t정상";
				else
					fileName += "\t실패";

				res = fileName + resTmp;

				Demodulator.Finalize();

			} else {
				res = fileName + "\tFile is not exist.";
			}

		} else {
			res = "SD Card can't use by permission";
		}

		return res;

	}

	/**
	 * @function name : generateResult
	 * @param music
	 * @return
	 * @description : pass the buffer to the demodulator and extract the result
	 */
	private int generateResult(ShortBuffer music) {
		// limit() is 800 here because the buffer is never flipped; the mode detected after
		// execution decides how raw data is fetched.
		Demodulator.diag_SetSoundBuffer(music.array(), music.limit());

		Demodulator.diag_Execute();

		int fsk = Demodulator.diag_GetFSKMode();

		return setLogicResult(fsk);
	}

	/**
	 * @function name : setLogicResult
	 * @param fsk
	 * @return
	 * @description : extract Result Data
	 */
	private int setLogicResult(int fsk) {

		byte[] raw = judgeFsk(fsk);

		int productNum = 0;

		if (fsk != -1) {
			recongCount++;

			// the first recognized frame is skipped
			if (recongCount == 1) {
				fsk = -1;
			} else {
				Log.e("FSK", "FSK=" + fsk);
				Log.e("rawData", getRawString(raw));

				// Type 1, 2 or 3 selects the extractor, which fills logics and returns the product
				// number; any other type leaves productNum at 0.
				switch (getPrefType()) {
				case 1:
					productNum = SDSPlusCoreWM.ExtractLogicsWm(raw, raw.length, logics);
					Log.e("productNum", "productNum : " + productNum);

					break;
				case 2:
					productNum = SDSPlusCoreREF.ExtractLogicsREF(raw, raw.length, logics);
					break;
				case 3:
					productNum = SDSPlusCoreCNC.ExtractLogicsCNC(raw, raw.length, logics);
					break;
				}

				// With productNum 1, code 5 becomes 10005, which matches the file names built as
				// pid*10000+i when pid is the product number.
				for (int i = 0; logics[i] > 0; i++)
					logics[i] = productNum * 10000 + logics[i];
			}

		} else {
			fsk = -1;

		}

		return fsk;
	}

	/**
	 * The buffer is sized to the detected mode (60, 6 or 9 bytes) and filled by the demodulator;
	 * the result is null for any other mode.
	 */
	private byte[] judgeFsk(int fsk) {
		byte[] rawData = null;
		if (fsk == Demodulator.FSK_BFSK) {
			rawData = new byte[60];
			Demodulator.CopyBFSKRawBuffer(rawData);
		} else if (fsk == Demodulator.FSK_QFSK) {
			rawData = new byte[6];
			Demodulator.CopyQFSKRawBuffer(rawData);
		} else if (fsk == Demodulator.FSK_QFSK3) {
			rawData = new byte[9];
			Demodulator.CopyQFSKVer3RawBuffer(rawData);
		}
		return rawData;
	}

	public String getRawString(byte[] raw) {
		String res = "";
		for (int i = 0; i < raw.length; i++)
			res += raw[i] + " ";

		return res;
	}

	@SuppressWarnings("deprecation")
	public class AnalyzeSoundFileAsyncTask extends AsyncTask<Integer, String, String> {

		/**
		 * Created in onPreExecute and used by onProgressUpdate and onPostExecute on the UI thread.
		 */
		public ProgressDialog mDlg;

		private Context mContext;

		public AnalyzeSoundFileAsyncTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected String doInBackground(Integer... params) {
			String str = "";

			// The first element tags each update: "max" sets the dialog maximum, and "progress"
			// carries the finished count and a Korean status message.
			publishProgress("max", Integer.toString((end - start) + 1));

			for (int i = start; i <= end; i++) {
				str += readAudioFileData(Integer.toString((pid * 10000) + i) + ".snd") + "\r\n";
				publishProgress("progress", Integer.toString(i - start + 1), "작업 번호 " + Integer.toString(i) + "번 수행중");
			}

			// res.txt is opened in MODE_APPEND, so results from earlier runs stay in the file.
			saveResultToFile("res.txt", str);

			return str;
		}

		@Override
		protected void onPreExecute() {
			resultTxt.setText("Start");

			mDlg = new ProgressDialog(mContext);
			mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDlg.setMessage("작업 시작");
			mDlg.setCancelable(false);
			mDlg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			resultTxt.setText(result);
			mDlg.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {

			if (values[0].equals("progress")) {
				mDlg.setProgress(Integer.parseInt(values[1]));
				mDlg.setMessage(values[2]);
			} else if (values[0].equals("max")) {
				mDlg.setMax(Integer.parseInt(values[1]));
			}

			super.onProgressUpdate(values);
		}
	}

	private int getPrefType() {

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		// Falls back to type 1, the WM extractor, when no type is stored.
		return pref.getInt("Type", 1);
	}

	private void saveResultToFile(String fileName, String result) {

		try {
			FileOutputStream fos = openFileOutput(fileName, Context.MODE_APPEND);
			fos.write(result.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileInputStream fis;

		try {
			fis = openFileInput(fileName);
			StringBuffer sBuffer = new StringBuffer();
			int bfSize = 70;
			byte[] bf = new byte[bfSize];

			// Reads the file back in 70-byte chunks, one line each; once fewer than 70 bytes
			// remain, bf is blanked with spaces so that a short last chunk carries no bytes from
			// the previous one.
			while ((fis.read(bf, 0, bfSize)) != -1) {

				String str = new String(bf);

				sBuffer.append(str + "\n");

				if (fis.available() < 70)
					Arrays.fill(bf, 0, bfSize, (byte) ' ');
			}

			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
