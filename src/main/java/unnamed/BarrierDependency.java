/*
 * Solving run for a widget that is positioned from its parent's edges through a single dependency
 * node. applyConstraints must run first: it links the node to the parent's start or end run,
 * chosen by orientation and margins, and makes the widget's own nodes depend on it. resolve() then
 * scales the first dependency's value by the widget's multiplier, and applyEnd writes the result
 * back as the widget's left or right position.
 */
package unnamed;

class BarrierDependency extends WidgetRun {
  /**
   * Both of the widget's runs are reset, and the orientation is cached from the widget at
   * construction.
   */
  public BarrierDependency(WidgetNode widget) {
    super(widget);
    widget.startRun.reset();
    widget.endRun.reset();
    orientation = ((HorizontalWidget) widget).getOrientation();
  }

  private void addDependency(DependencyNode node) {
    this.node.dependents.add(node);
    node.dependencies.add(this.node);
  }

  @Override
  public void resolve(ChangeEvent dependency) {
    // Computes only once the node has been marked resolved and is not yet done; it then replaces
    // the value with the scaled dependency value.
    if (!node.resolved) {
      return;
    }
    if (node.done) {
      return;
    }

    // Index 0 is the first dependency added by applyConstraints, which is the parent edge chosen
    // there.
    DependencyNode targetNode = node.dependencies.get(0);
    HorizontalWidget barrierWidget = (HorizontalWidget) widget;

    // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values. For
    // example, 400 × 0.25 gives 100, and 401 × 0.3 = 120.3 becomes 120.
    int dim = (int) (0.5f + targetNode.value * barrierWidget.getMultiplier());
    node.resolve(dim);
  }

  @Override
  void applyConstraints() {
    HorizontalWidget barrierWidget = (HorizontalWidget) widget;
    int leftMargin = barrierWidget.getLeftMargin();
    int rightMargin = barrierWidget.getRightMargin();
    barrierWidget.getMultiplier();

    // Orientation 1 uses the parent's startRun and anything else uses its endRun. A margin of −1
    // means unset. A left margin anchors to the parent's start with a positive offset; otherwise a
    // right margin anchors to the parent's end with a negated offset, so 16 gives −16. With
    // neither, the node follows the parent's end and defers to widget resolution.
    if (barrierWidget.getOrientation() == 1) {
      if (leftMargin != -1) {
        this.node.dependencies.add(widget.parent.startRun.start);
        widget.parent.startRun.start.dependents.add(this.node);
        this.node.offset = leftMargin;
      } else if (rightMargin != -1) {
        this.node.dependencies.add(widget.parent.startRun.end);
        widget.parent.startRun.end.dependents.add(this.node);
        this.node.offset = -rightMargin;
      } else {
        this.node.delegateToWidgetResolution = true;
        this.node.dependencies.add(widget.parent.startRun.end);
        widget.parent.startRun.end.dependents.add(this.node);
      }
      // The widget's own start and end nodes become dependents of this node, so they resolve from
      // its value.
      addDependency(widget.startRun.start);
      addDependency(widget.startRun.end);

    } else {
      if (leftMargin != -1) {
        this.node.dependencies.add(widget.parent.endRun.start);
        widget.parent.endRun.start.dependents.add(this.node);
        this.node.offset = leftMargin;
      } else if (rightMargin != -1) {
        this.node.dependencies.add(widget.parent.endRun.end);
        widget.parent.endRun.end.dependents.add(this.node);
        this.node.offset = -rightMargin;
      } else {
        this.node.delegateToWidgetResolution = true;
        this.node.dependencies.add(widget.parent.endRun.end);
        widget.parent.endRun.end.dependents.add(this.node);
      }
      addDependency(widget.endRun.start);
      addDependency(widget.endRun.end);
    }
  }

  @Override
  public void applyEnd() {
    HorizontalWidget barrierWidget = (HorizontalWidget) widget;
    if (barrierWidget.getOrientation() == 1) {
      widget.setLeftPosition(node.value);
    } else {
      widget.setRightPosition(node.value);
    }
  }

  @Override
  void reset() {
    node.reset();
  }

  @Override
  boolean isDependent() {
    return false;
  }
}
