package com.quavalix.widget.utils;

/**
 * Gender choices; value is the index of the label in the gender string arrays (same order).
 */
public enum E_GENDER_TYPE {
    male(0), female(1), unkonw(2);

    public int value;

    E_GENDER_TYPE(int value) {
        this.value = value;
    }
}
