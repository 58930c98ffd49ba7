package com.welvevio.sszlib.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the picture captcha: the code the server sent, letter by letter in random colours, tilts
 * and heights, over a few noise lines.
 */
public class IdentifyingCode {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 4;
    private static final int BACKGROUND = 0xFFDEDEDE;

    private static IdentifyingCode instance;

    private final Random random = new Random();
    private String code = "";

    public static synchronized IdentifyingCode getInstance() {
        if (instance == null) {
            instance = new IdentifyingCode();
        }
        return instance;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // Letters share the width evenly, each drawn in its own slot.
        int slot = code.length() == 0 ? WIDTH : WIDTH / code.length();
        for (int i = 0; i < code.length(); i++) {
            String letter = String.valueOf(code.charAt(i));
            paint.setColor(randomColor());
            float x = i * slot + (slot - paint.measureText(letter)) / 2;
            float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(11) - 5;
            canvas.save();
            canvas.rotate(random.nextInt(31) - 15, x + slot / 2, HEIGHT / 2);
            canvas.drawText(letter, x, y, paint);
            canvas.restore();
        }

        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
