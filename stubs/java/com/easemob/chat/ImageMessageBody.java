package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: a picture message, kept as its local
 * file.
 */
public class ImageMessageBody extends MessageBody {
    final File file;

    public ImageMessageBody(File file) {
        this.file = file;
    }

    /** The picture's file path. */
    public String getLocalUrl() {
        return file.getAbsolutePath();
    }
}
