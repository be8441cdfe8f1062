package bindings;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

/** The views of ISeeActivity's layout, looked up once in onCreate. */
public final class ScreenBinding {
    /**
     * Each field is null until onCreate assigns it, so code run before that cannot use them.
     */
    public CoordinatorLayout root;
    public AVLoadingIndicatorView loadingIndicator;
    /** Shown when the list is empty. */
    public LinearLayout container;
    public GridView grid;
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    public Spinner spinner;
}
