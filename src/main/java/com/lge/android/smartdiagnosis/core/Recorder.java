/*
 * Captures mono 16-bit microphone audio at 8000 Hz on a background thread and passes each block to
 * a registered callback. The constructor builds the AudioRecord, setBufferCb sets the consumer,
 * startRecord launches run, and stopRecord clears the flag that run polls. Run itself releases the
 * recorder once its loop ends.
 */
package com.lge.android.smartdiagnosis.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lge.android.smartdiagnosis.us.SmartDiagApp;

import java.nio.ShortBuffer;

public class Recorder extends Thread {

	public interface onBufferCb {
		public void onBuffer(short[] data ,  int size);
	}

	private onBufferCb mCallback;

	/**
	 * Buffer size in bytes for AudioRecord: 8000 bytes hold 4000 samples, or half a second. Each
	 * failed initialization adds 8000, so retries ask for 16000, then 24000.
	 */
	private volatile int BUFFSIZE = 0;

	private static final int FREQUENCY = 8000;		// sampling frequency = 8000
	private static final int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private	static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int ERROR_MSG = -1;
	public static final String TAG = Recorder.class.getSimpleName();

	private volatile boolean mIsRunning = false;
	/**
	 * 800 samples at 8000 Hz is 100 ms of audio per read. The same array is refilled on every
	 * pass, so a callback that keeps samples must copy them.
	 */
	private ShortBuffer mDataBuffer = ShortBuffer.allocate(800);

	AudioRecord audioRecord = null;
	Context mContext = null;

	public Recorder (Context context) {
		mContext = context;
		mIsRunning = false;
		BUFFSIZE =  8000;

		SmartDiagApp.logD(TAG ,  "Recorder = " + BUFFSIZE);

		audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, FREQUENCY, 
				CHANNEL , ENCODING, BUFFSIZE);
	}

	/**
	 * Call this before startRecord. Run invokes the callback without a null check, and the
	 * exception that follows is caught and ends the loop.
	 */
	public void setBufferCb(onBufferCb callback, int option) {
		mCallback = callback;

	}

	/**
	 * A Thread can be started only once, so a second call throws IllegalThreadStateException.
	 */
	public void startRecord() {
		mIsRunning = true;

		start();
	}
	public void stopRecord() {		
		mIsRunning = false;
	}

	public void run() {
		while (mIsRunning) {

			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {					
					audioRecord.startRecording();
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				try {

					mDataBuffer.clear();
					audioRecord.read(mDataBuffer.array(), 0, mDataBuffer.array().length);
					mCallback.onBuffer(mDataBuffer.array(), 0);

				} catch (Exception e) {
					SmartDiagApp.logW(TAG, "ERROR : " + e.getMessage());
					mIsRunning = false;
				}

			} else {
				// AudioRecord is not initialized: retry with a larger buffer.
				try {
					Thread.sleep(100);
					BUFFSIZE += FREQUENCY;
					audioRecord.release();
					audioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, FREQUENCY, 
							CHANNEL , ENCODING, BUFFSIZE);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}


			}

		}

		if (audioRecord != null) {
			// stop throws on a recorder that never initialized; release frees it either way.
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
			}
			audioRecord.release();
			audioRecord = null;

			SmartDiagApp.logD(TAG, "audiorecord stop!!!");
		}

	}


}
