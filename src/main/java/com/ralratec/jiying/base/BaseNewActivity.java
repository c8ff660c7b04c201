/*
 * Declares an AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.ralratec.jiying.base;

import android.support.v7.app.AppCompatActivity;

public class BaseNewActivity extends AppCompatActivity {
}
