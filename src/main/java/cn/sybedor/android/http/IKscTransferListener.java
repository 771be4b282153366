package cn.sybedor.android.http;

/**
 * Progress of a transfer: byte counts as they pass (received, sended) or as absolute positions,
 * and the totals when known.
 */
public interface IKscTransferListener {

    void received(long len);

    void sended(long len);

    /**
     * An absolute position, e.g. the bytes already on disk when a download resumes.
     */
    void setReceivePos(long pos);

    void setReceiveTotal(long total);

    void setSendPos(long pos);

    void setSendTotal(long total);

    /**
     * Keeps the positions and totals, and reports each step as (offset, length) of the bytes it
     * covers.
     */
    abstract class KscTransferListener implements IKscTransferListener {
        /**
         * The positions are not synchronized; callers on several threads must lock the listener
         * themselves.
         */
        protected long receivePos;
        /**
         * -1 while the total is unknown.
         */
        protected long receiveTotal = -1;
        protected long sendPos;
        protected long sendTotal = -1;

        public KscTransferListener() {
        }

        public abstract void onDataReceived(long offset, long len);

        public abstract void onDataSended(long offset, long len);

        @Override
        public void received(long len) {
            // The offset is taken before advancing. For example, at position 100 with len 50, the
            // listener gets onDataReceived(100, 50) and the position becomes 150.
            long offset = receivePos;
            receivePos += len;
            onDataReceived(offset, len);
        }

        @Override
        public void sended(long len) {
            long offset = sendPos;
            sendPos += len;
            onDataSended(offset, len);
        }

        @Override
        public void setReceivePos(long pos) {
            receivePos = pos;
        }

        @Override
        public void setReceiveTotal(long total) {
            receiveTotal = total;
        }

        @Override
        public void setSendPos(long pos) {
            sendPos = pos;
        }

        @Override
        public void setSendTotal(long total) {
            sendTotal = total;
        }
    }
}
