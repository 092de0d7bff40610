/*
 * Publishes the latest State in a value relay. Ready states are also passed to an event subject as
 * items, and error states are passed to it as its error.
 */
package unnamed;

public class StateHolder implements StateSource {
   private final ValueRelay<State> stateSubject;
   private final EventSubject<State.ReadyState> eventSubject;

   public StateHolder() {
      this.stateSubject = new ValueRelay<>();
      this.eventSubject = EventSubject.create();
      // Both subjects must exist before this call, because setState writes to them.
      this.setState(initialState);
   }

   public void setState(State state) {
      this.stateSubject.setValue(state);
      if (state instanceof State.ReadyState) {
         this.eventSubject.onNext((State.ReadyState)state);
      } else if (state instanceof State.ErrorState) {
         this.eventSubject.onError(((State.ErrorState)state).getError());
      }

   }
}
