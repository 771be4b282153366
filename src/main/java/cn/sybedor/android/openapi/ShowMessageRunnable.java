package cn.sybedor.android.openapi;

/**
 * Posts a message display for SybedorApi from a Runnable, for example onto the UI thread.
 */
final class ShowMessageRunnable implements Runnable {
    private SybedorApi owner;
    private String message;
    
    ShowMessageRunnable(SybedorApi sybedorApi, String message) {
        owner = sybedorApi;
        this.message = message;
    }

    @Override
    public final void run() {
        SybedorApi.displayMessage(owner, message);
    }
    
}
