package cn.sybedor.android.openapi;

/**
 * A holder that links the Xiaomi flow back to its owning SybedorApi.
 */
public final class AuthCallback {
    final SybedorApi owner;
    
    AuthCallback(final SybedorApi source) {
        owner = source;
    }
}
