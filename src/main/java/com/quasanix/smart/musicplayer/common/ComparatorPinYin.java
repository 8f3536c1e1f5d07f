/*
 * Sorts MusicInfo records by their stored title pinyin first-character field, compared without
 * regard to case. ToPinYinString turns a string into joined pinyin through pinyin4j, unless the
 * string already starts with a Latin letter.
 */
package com.quasanix.smart.musicplayer.common;

import com.quasanix.smart.musicplayer.db.model.MusicInfo;
import com.quasanix.smart.musicplayer.utils.StringUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 根据音乐名称的拼音首字母排序
 *
 */
public class ComparatorPinYin implements Comparator<MusicInfo> {

    @Override
    public int compare(MusicInfo musicInfo, MusicInfo t1) {
        // Lowercasing both sides makes "B" and "b" compare equal; a null first-char field on
        // either record throws NullPointerException.
        return musicInfo.getTitlePinYinFistChar().toLowerCase().compareTo(t1.getTitlePinYinFistChar().toLowerCase());
    }

    public String ToPinYinString(String s){
        if(StringUtils.isStringEmpty(s)){
            return "";
        }

        char sc = s.charAt(0);
        String sc1 = "" + sc;

        // Only the first character is tested, so "Abc中" is returned unchanged while "中abc" goes
        // through conversion.
        if(sc1.matches("^[a-zA-Z]*")){
            return s;
        }

        StringBuilder pinyin = new StringBuilder();
        for(int i=0;i<s.length();i++){
            // Characters with no pinyin, such as digits or Latin letters, yield null and are
            // dropped; for a character with several readings, every reading returned is appended
            // back to back.
            String[] ret = PinyinHelper.toHanyuPinyinStringArray(s.charAt(i));
            if(ret!=null && ret.length>0){
                for(String py : ret){
                    pinyin.append(py);
                }
            }
        }
        return pinyin.toString();
    }
}
