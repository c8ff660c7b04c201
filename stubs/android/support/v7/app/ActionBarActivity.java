/*
 * Stand-in for the appcompat-v7 ActionBarActivity, which no package registry serves.
 */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
