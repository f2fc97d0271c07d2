// Stand-in for the AdMost ad listener: one callback with the action that happened.
package admost.sdk.base;

public interface AdMostAdListener {
    int LOADED = 0;
    int FAILED = 1;
    int CLOSED = 2;
    int COMPLETED = 3;

    void onAction(int action);
}
