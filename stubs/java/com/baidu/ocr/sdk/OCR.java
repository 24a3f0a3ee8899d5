// Stand-in for the Baidu OCR SDK: reads the words on an ID card or bank card photo with Debian's
// tesseract-ocr (chi_sim and eng) and picks the name, the ID number or the bank card number from them.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {
    private static final OCR instance = new OCR();

    public static OCR getInstance(Context context) {
        return instance;
    }

    /** Called on the main thread. */
    public interface OnResultListener {
        void onResult(Result result);

        void onError(String error);
    }

    /** Fields the card does not hold, or that were not read, stay null. */
    public static class Result {
        public String name;
        public String idNumber;
        public String bankCardNumber;
    }

    public void recognizeIDCard(File file, OnResultListener listener) {
        recognize(file, listener, true);
    }

    public void recognizeBankCard(File file, OnResultListener listener) {
        recognize(file, listener, false);
    }

    private void recognize(final File file, final OnResultListener listener, final boolean idCard) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                String error = null;
                try {
                    Process p = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng")
                            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    // Words on a line come apart with spaces (also inside names and digit groups)
                    String text = new String(p.getInputStream().readAllBytes(), "UTF-8").replaceAll("[ \\t]", "");
                    if (p.waitFor() != 0) {
                        throw new Exception("tesseract exit " + p.exitValue());
                    }
                    if (idCard) {
                        result.name = find("姓名[^\\p{IsHan}·\\s]*([\\p{IsHan}·]+)", text);
                        result.idNumber = find("(?<!\\d)(\\d{17}[\\dXx])(?!\\d)", text);
                    } else {
                        result.bankCardNumber = find("(?<!\\d)(\\d{16,19})(?!\\d)", text);
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final String err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            listener.onResult(result);
                        } else {
                            listener.onError(err);
                        }
                    }
                });
            }
        }).start();
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1).toUpperCase() : null;
    }
}
