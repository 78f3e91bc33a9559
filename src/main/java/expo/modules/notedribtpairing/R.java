package expo.modules.notedribtpairing;

public final class R {
  private R() {}
}
