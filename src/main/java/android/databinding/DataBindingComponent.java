package android.databinding;

/** The app's binding component, as a build generates it: the app's binding adapters are static, so it declares nothing. */
public interface DataBindingComponent {
}
