/*
 * Groups a list of images under a folder name and path, with one cover image; identity comes from
 * path alone.
 */
package com.elrovo.fashionmii.bean.create;

import android.text.TextUtils;

import java.util.List;

public class FolderInfo {
    public String name;
    public String path;
    public ImageInfo cover;
    public List<ImageInfo> images;
    /**
     * Two FolderInfo objects are equal when their paths match by TextUtils.equals, two null paths
     * included; another type makes the cast throw, which is logged before falling back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            FolderInfo other = (FolderInfo)o;
            return TextUtils.equals(other.path, this.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Null path hashes to 0, keeping hashCode in step with equals.
        return path == null ? 0 : path.hashCode();
    }
}
