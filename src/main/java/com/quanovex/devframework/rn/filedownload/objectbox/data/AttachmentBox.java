/*
 * Stores and looks up records of downloaded files, keyed by the MD5 hex of their URL. saveDownLoad
 * writes a record after a download. getAttachment and delAttachment find or remove records by
 * hashing the same URL, and getValidAttachment also checks that the saved file still exists on
 * disk.
 */
package com.quanovex.devframework.rn.filedownload.objectbox.data;

import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.utils.io.FilenameUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.filedownload.objectbox.FileBoxStore;
import com.quanovex.devframework.rn.filedownload.pojo.FileArg;

import io.objectbox.Box;

import java.io.File;

public class AttachmentBox {


    private static Box<Attachment> getBox() {
        return FileBoxStore.getBoxStore().boxFor(Attachment.class);
    }

    public static Attachment getAttachment(String url) {
        // A blank or null URL is never hashed: a lookup gives null here, and delAttachment gives
        // 0.
        if (StringUtils.isBlank(url)) return null;
        String urlId = MD5.md5Hex(url);
        return getBox().query().equal(Attachment_.urlId, urlId).build().findFirst();
    }

    public static Attachment getValidAttachment(String url) {
        Attachment attachment = getAttachment(url);
        if (attachment != null) {
            File file = new File(attachment.getLocalPath());
            // A record whose file has gone is removed and reported as absent, so callers never get
            // a path that no longer exists.
            if (!file.exists()) {
                delAttachment(attachment.getUrl());
                attachment = null;
            }
        }
        return attachment;
    }

    public static long delAttachment(String url) {
        if (StringUtils.isBlank(url)) return 0;
        String urlId = MD5.md5Hex(url);
        // Removes every record with this hash and returns how many were removed.
        return getBox().query().equal(Attachment_.urlId, urlId).build().remove();
    }

    public static void saveDownLoad(FileArg fileArg, File file) {
        Attachment attachment = new Attachment();
        attachment.setUrl(fileArg.getUrl()).setUrlId(MD5.md5Hex(fileArg.getUrl())).setSize(file.length()).
                setName(fileArg.getName()).
                setType(fileArg.getType()).
                setExtendName(FilenameUtils.getExtension(file.getAbsolutePath())).
                setLocalPath(file.getAbsolutePath());
        getBox().put(attachment);
    }
}
