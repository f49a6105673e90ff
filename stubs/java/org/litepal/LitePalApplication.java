// Stand-in for LitePal's LitePalApplication: an Application that gives LitePal its context.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {

    public LitePalApplication() {
        LitePal.initialize(this);
    }
}
