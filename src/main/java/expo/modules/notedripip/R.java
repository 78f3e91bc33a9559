package expo.modules.notedripip;

public final class R {
  private R() {}
}
