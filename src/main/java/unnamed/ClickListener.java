package unnamed;

// What takes the taps; ClickHandler's members are all static, so it has no methods.
interface ClickListener {
}
