/*
 * Holds an API type, key, secret and extra until run, which wraps them with the owner's API
 * handler into AuthRequestParams and executes a new AuthRequestTask for the owner.
 */
package cn.sybedor.android.openapi;

final class StartRequestRunnable implements Runnable {
    private SybedorApi owner;
    private int apiType;
    private String key;
    private String secret;
    private String extra;
    
    StartRequestRunnable(SybedorApi sybedorApi, int apiType, String key, 
            String secret, String extra) {
        this.owner = sybedorApi;
        this.apiType = apiType;
        this.key = key;
        this.secret = secret;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The handler is read from the owner at run time, not at construction.
        AuthRequestParams params = new AuthRequestParams(owner.getApiHandler(), 
                apiType, key, secret, extra);
        new AuthRequestTask(owner).execute(params);
    }
}
