// Stand-in for com.artifex.mupdfdemo.MuPDFCore (the MuPDF Android viewer's document core; its PDF engine is the
// native libmupdf, not published on Maven). Opens the file and counts the pages it can find in it without the
// engine (page objects stored in plain text); annotations cannot be made here, so there are never unsaved changes.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final String mFileName;
    private final int mPageCount;

    public MuPDFCore(Context context, String filename) throws IOException {
        File file = new File(filename);
        mFileName = file.getName();
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        mPageCount = pages;
    }

    public String getFileName() {
        return mFileName;
    }

    public int countPages() {
        return mPageCount;
    }

    public boolean hasChanges() {
        return false;
    }

    /** Writes the annotations back into the file; there are none to write here. */
    public void save() {
    }
}
