/*
 * Stand-in for the appcompat-v7 AppCompatActivity, which no package registry serves:
 * a support FragmentActivity whose action bar is the platform's own.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
