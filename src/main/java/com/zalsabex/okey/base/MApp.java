package com.zalsabex.okey.base;

import com.zalsabex.okey.module.DataModule;
import com.zalsabex.support.common.module.FileModule;

/**
 * App-wide modules: the user file and the user data.
 */
public class MApp {
    /**
     * Both stay null until assigned; MainGame creates data when it finds none.
     */
    public static FileModule file;
    public static DataModule data;
}
