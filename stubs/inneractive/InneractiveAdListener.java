/*
 * Stand-in for the Inneractive ad service (not rebuilt): the callbacks the service makes on the MIDlet.
 */
package inneractive;

public interface InneractiveAdListener
{
    void inneractiveOnReceiveAd();

    void inneractiveOnFailedToReceiveAd();

    void inneractiveOnClickAd();

    void inneractiveOnSkipAd();

    void inneractiveOnReceiveDefaultAd();
}
