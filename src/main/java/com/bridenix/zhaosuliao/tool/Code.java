package com.bridenix.zhaosuliao.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：getBitmap 每次生成新的 4 位码并画成图，getCode 返回最近一次的码（小写，调用方把输入也转成小写比较）
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 100, HEIGHT = 40;
	private static Code instance;

	private final Random random = new Random();
	private String code = "";

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// Each call replaces the stored code, so a bitmap shown earlier no longer matches once a
		// new one is drawn.
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setTextSkewX(random.nextFloat() - 0.5f);
			// Characters sit 22 px apart from x=10, so the fourth starts at x=76; baselines fall
			// between 28 and 35 inside the 40 px height.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 28 + random.nextInt(8), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code.toLowerCase();
	}

	private int randomColor() {
		// Channels stay below 150, so text and lines are darker than the grey 230 background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
