// Stand-in for KJFrame's KJActivity: onCreate runs setRootView, binds the @BindView fields, then initData and
// initWidget; clicks on bound views go to widgetClick.
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.ViewBinder;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        ViewBinder.bind(this, new ViewBinder.ViewFinder() {
            @Override
            public View find(int id) {
                return findViewById(id);
            }
        });
        initData();
        initWidget();
    }

    /** Calls setContentView. */
    public void setRootView() {
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
