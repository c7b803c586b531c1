/*
 * Records microphone audio as AMR-NB at 8000 Hz to ZSLRecord/<fileName>.amr, under external
 * storage when it is mounted and under the system root directory otherwise. Call start(), then
 * getAmplitude() while recording, then stop(). stop() releases the MediaRecorder, so each
 * recording needs a new instance.
 */
package com.bridenix.zhaosuliao.tool;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class RecordUtil {
	private String mPath;
	private MediaRecorder recorder = new MediaRecorder();
	private static final int SAMPLE_RATE_IN_HZ = 8000;

	public RecordUtil(String fileName) {
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		sanitizePath(fileName);
	}

	public void sanitizePath(String fileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ZSLRecord/";
		} else {
			mPath = Environment.getRootDirectory().getAbsolutePath()
					+ "/ZSLRecord/";
		}
		// amr格式
		mPath += fileName + ".amr";
	}

	
	public void start() throws Exception {
		File dir = new File(mPath).getParentFile();
		// Creates the ZSLRecord folder on first use; an IOException here aborts start before the
		// recorder is configured.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}
		// MediaRecorder needs this order: source, output format, encoder and file, then prepare
		// before start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(mPath);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws Exception {
		try {
			recorder.stop();
		} finally {
			// Released even when stop throws, as MediaRecorder.stop does when almost nothing was
			// recorded.
			recorder.release();
		}
	}

	public double getAmplitude() {
		// getMaxAmplitude gives the peak since its previous call, so each timer tick in Record
		// reads the peak of the last 150 ms.
		if (recorder != null)
			return (recorder.getMaxAmplitude());
		else
			return 0;
	}
}
