/*
 * 旧版 tag whose equality and hash use only id. Two tags with the same id match in sets and list
 * lookups even when their names differ.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 旧版的标签；id 相同即同一个标签
 */
public class Tag implements Serializable {

    public String id;
    public String name;
    public String pic;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tag)) {
            return false;
        }
        Tag other = (Tag) o;
        // Two tags whose ids are both null count as equal.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
