package cn.sybedor.android.sdk.oauth;

/**
 * A session with the cloud service; its root names the file space the calls work in.
 */
public interface Session {

    enum Root {
        SYBEDOR;

        /** The name the server knows this root by ("sybedor"). */
        public String value() {
            // Lower-cased with a fixed locale so the result does not change with the device
            // language.
            return name().toLowerCase(java.util.Locale.US);
        }
    }
}
