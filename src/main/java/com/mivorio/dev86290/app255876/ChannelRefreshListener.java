/*
 * Adapts OnRefreshListener to Youtube58326, forwarding each refresh request as refresh(true) on
 * the stored target.
 */
package com.mivorio.dev86290.app255876;

final class ChannelRefreshListener
    implements OnRefreshListener
{

    ChannelRefreshListener(Youtube58326 youtube58326)
    {
        target = youtube58326;
    }

    @Override
    public final void onRefresh()
    {
        target.refresh(true);
    }

    final Youtube58326 target;
    
}
