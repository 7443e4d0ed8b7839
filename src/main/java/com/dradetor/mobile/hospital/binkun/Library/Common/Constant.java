package com.dradetor.mobile.hospital.binkun.Library.Common;

public class Constant {

    // unit codes used in the server paths, one row each in UnitSelecter
    public static final String[] UnitName = {"binkun", "binkun2"};

    // result codes apart from RESULT_OK (-1) and RESULT_CANCELED (0)
    public static final int Result_Finish = 100;
    public static final int Result_BackToLastPage = 101;

    // the input screens declare a field of it; no value is read
    public enum InputFunctionType {
    }
}
