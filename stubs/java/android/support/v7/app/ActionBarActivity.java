// Stand-in for appcompat-v7's ActionBarActivity: a plain FragmentActivity, so the screens that extend
// it keep the platform action bar (getActionBar()) that they use. No appcompat member is called.
package android.support.v7.app;

public class ActionBarActivity extends android.support.v4.app.FragmentActivity {
}
