/*
 * Records microphone audio as AMR-NB at 8000 Hz into a file in the app's cache subdirectory
 * ZSLRecord. The constructor fixes the path, start configures and starts the recorder, and stop
 * ends and releases it, so one instance records once.
 */
package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具类
 */
public class RecordUtil {

    private MediaRecorder recorder = new MediaRecorder();
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private String mPath;

    public RecordUtil(Context context, String fileName) {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        sanitizePath(context, fileName);
    }

    public void sanitizePath(Context context, String fileName) {
        mPath = FilePathUtil.getAutoCleanCachePath(context, "ZSLRecord");
        // For example, fileName "memo" gives the cache path followed by "ZSLRecord/memo.amr".
        mPath += fileName + ".amr";
    }

    public String getSanitizePath() {
        return mPath;
    }

    public boolean deleteOldFile() {
        boolean delete = false;
        File outPutFile = new File(mPath);
        if (outPutFile.exists()) {
            outPutFile.delete();
            delete = true;
        }
        return delete;
    }

    public void start() throws Exception {
        // Setup file path
        File outFile = new File(mPath);
        // Make sure the parent directory exists.
        if (!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
            throw new IOException("Path to file could not be created");
        }

        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare, then start.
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
            // release runs even if stop throws, e.g. when stop is called too soon after start;
            // afterwards this recorder cannot be used again.
            recorder.release();
        }
    }

    public double getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak amplitude sampled since its previous call.
            return (recorder.getMaxAmplitude());
        } else {
            return 0;
        }
    }
}
