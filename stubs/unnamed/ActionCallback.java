// Stand-in for the result callback interface of the outside SMS-billing SDK (ResultCallback implements it).
package unnamed;

import java.io.Serializable;

public interface ActionCallback extends Serializable {
    void onComplete();

    void onResult(int type, String reason);
}
