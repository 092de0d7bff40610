/*
 * Creates PresenterModel instances from a SourceModel supplied by a provider. get resolves the
 * provider on every call and passes the result to newInstance, which callers can also use
 * directly.
 */
package unnamed;

public final class ModelFactory implements Factory<PresenterModel> {
  private final Provider<SourceModel> sourceProvider;

  public ModelFactory(Provider<SourceModel> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public PresenterModel get() {
    return newInstance(sourceProvider.get());
  }

  public static ModelFactory create(Provider<SourceModel> sourceProvider) {
    return new ModelFactory(sourceProvider);
  }

  public static PresenterModel newInstance(SourceModel source) {
    return new PresenterModel(source);
  }
}
