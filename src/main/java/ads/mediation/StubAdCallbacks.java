package ads.mediation;

/**
 * Both methods always throw NullPointerException when called.
 */
public class StubAdCallbacks {
    public void onShowRequested() {
        throw null;
    }

    public void onLoadRequested() {
        throw null;
    }
}
