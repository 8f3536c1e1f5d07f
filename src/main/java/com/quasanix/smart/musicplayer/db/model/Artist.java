/*
 * Holds one artist record as a LitePal DataSupport model, whose public fields LitePal maps to
 * table columns; the getters and setters read and write those fields with no checks.
 */
package com.quasanix.smart.musicplayer.db.model;

import org.litepal.crud.DataSupport;

public class Artist extends DataSupport {

    public long id;
    public String name;
    /**
     * Both counters start at 0 on a new object because Java zero-initialises int fields; nothing
     * in this class increments them.
     */
    public int skipCount;
    public int listenCount;
    /**
     * Set separately from name: setName does not update either namePinYin field.
     */
    public String namePinYin;
    public String namePinYinFirstChar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getNamePinYinFirstChar() {
        return namePinYinFirstChar;
    }

    public void setNamePinYinFirstChar(String namePinYinFirstChar) {
        this.namePinYinFirstChar = namePinYinFirstChar;
    }
}
