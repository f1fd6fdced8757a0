package com.ixnolia.app.bean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders students by name the way a Chinese contact list does (by pinyin); a missing name sorts
 * last.
 */
public class PinyinComparator implements Comparator<AddressBookStudentListBean.DataBean.StudentsBean> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(AddressBookStudentListBean.DataBean.StudentsBean left,
                       AddressBookStudentListBean.DataBean.StudentsBean right) {
        String leftName = left == null ? null : left.getUser_name();
        String rightName = right == null ? null : right.getUser_name();
        if (leftName == null || rightName == null) {
            return leftName == null ? (rightName == null ? 0 : 1) : -1;
        }
        return collator.compare(leftName, rightName);
    }
}
