/* Stand-in for the native library libabenchmark (not served anywhere): see README. Filled in by the stand-ins issue. */
