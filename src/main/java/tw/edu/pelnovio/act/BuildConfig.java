package tw.edu.pelnovio.act;

public final class BuildConfig {}
