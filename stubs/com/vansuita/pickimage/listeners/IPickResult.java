// Stand-in for the unserved PickImage library: gets the result of a PickImageDialog. The activity
// that shows the dialog receives it when it implements this interface.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.result.PickResult;

public interface IPickResult {

    void onPickResult(PickResult result);
}
