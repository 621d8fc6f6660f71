package search;

import card.CardResponse;

import com.draleza.app_factory_production.BleNfcHandler;

/**
 * Watches the reader's card while auto search runs. Every 500 ms on the search monitor handler it
 * looks at the card of the last search reply; a card not skipped by the dedupe check is handed to
 * the handler on a worker thread (the card is read there), and watching stops until the reader's
 * search is re-armed. It also stops when searching ends or after 30 s.
 */
public final class SearchMonitorTask implements Runnable {
    public final int kind;
    public final BleNfcHandler handler;

    public SearchMonitorTask(int kind, BleNfcHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        BleNfcHandler h = this.handler;
        if (!BleNfcHandler.isSearching(h)) {
            return;
        }
        // 30000 ms is BleNfcHandler.SEARCH_TIMEOUT_MS.
        if (System.currentTimeMillis() - BleNfcHandler.getSearchStartTime(h) > 30000L) {
            BleNfcHandler.runStopSearchCardMonitoring(h);
            return;
        }
        CardResponse card = BleNfcHandler.getBleNfcDevice(h).getCard();
        if (card != null && BleNfcHandler.shouldProcess(h, card)) {
            BleNfcHandler.recordDetectedCard(h, card);
            new Thread(() -> BleNfcHandler.handleDetectedCard(h, card)).start();
            return;
        }
        BleNfcHandler.getSearchMonitorHandler(h).postDelayed(this, 500L);
    }
}
