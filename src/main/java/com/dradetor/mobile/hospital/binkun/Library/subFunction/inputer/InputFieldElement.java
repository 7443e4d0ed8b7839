package com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer;

/**
 * One row of an InputAdapter form. type 0 is a text field, 4 a hidden (password) field, 1 a button;
 * lock 1 keeps the value from being changed; background picks the row image (0 top, 1 middle,
 * 2 bottom); keyboard 1 asks for digits; must 0 marks a required row.
 */
public class InputFieldElement {
    private final String title;
    private String value;
    private final String memo;
    private final int type;
    private final int lock;
    private final int background;
    private final int maxLength;
    private final int keyboard;
    private final int must;

    public InputFieldElement(String title, String value, String memo, int type, int lock, int background, int maxLength, int keyboard, int must) {
        this.title = title;
        this.value = value;
        this.memo = memo;
        this.type = type;
        this.lock = lock;
        this.background = background;
        this.maxLength = maxLength;
        this.keyboard = keyboard;
        this.must = must;
    }

    public String getTitle() { return title; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getMemo() { return memo; }

    public int getType() { return type; }

    public int getLock() { return lock; }

    public int getBackground() { return background; }

    public int getMaxLength() { return maxLength; }

    public int getKeyboard() { return keyboard; }

    public int getMust() { return must; }
}
