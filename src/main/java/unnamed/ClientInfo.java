/*
 * Immutable client description holding an Android client info and a client type. It is built only
 * through the Builder returned by builder(), which is the generated implementation. Each
 * ClientType keeps an integer code: 0 for UNKNOWN and 23 for ANDROID_FIREBASE.
 */
package unnamed;

public abstract class ClientInfo {
   public static Builder builder() {
      return new ClientInfoImpl.AutoValueClientInfoBuilder();
   }

   public abstract AndroidClientInfo getAndroidClientInfo();

   public abstract ClientInfo.ClientType getClientType();

   public abstract static class Builder {
      public abstract ClientInfo build();

      public abstract Builder setAndroidClientInfo(AndroidClientInfo androidClientInfo);

      public abstract Builder setClientType(ClientInfo.ClientType clientType);
   }

   public static enum ClientType {
      UNKNOWN(0),
      ANDROID_FIREBASE(23);

      private final int value;

      private ClientType(int value) {
         this.value = value;
      }
   }
}
