/* libpfptminerule: each class row's top-k covering rule groups, appended to the rule file. */
#include "common.h"
#include "classifiers_RCBTClassifier.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	word *items;
	int support, found;
	double confidence;
} Group;

typedef struct {
	Group *g;
	int n, room, nw;
	const word *all; /* the items of every training row */
	const Data *d;
} Groups;

static void add_group(const word *items, const word *rows, int support, void *ctx)
{
	Groups *gs = ctx;
	int r, held = 0;
	for (r = 0; r < gs->d->rows; r++)
		if ((gs->d->cls[r] == 0 || gs->d->cls[r] == 1) && is_subset(items, gs->all + (size_t) r * gs->nw, gs->nw))
			held++;
	if (gs->n == gs->room) {
		gs->room = gs->room ? 2 * gs->room : 64;
		gs->g = realloc(gs->g, gs->room * sizeof(Group));
	}
	Group *g = &gs->g[gs->n];
	g->items = malloc(gs->nw * sizeof(word));
	memcpy(g->items, items, gs->nw * sizeof(word));
	g->support = support;
	g->found = gs->n++;
	g->confidence = (double) support / held;
}

/* Highest confidence first, then highest support, then the group found first. */
static int by_rank(const void *a, const void *b)
{
	const Group *x = a, *y = b;
	if (x->confidence != y->confidence)
		return x->confidence > y->confidence ? -1 : 1;
	if (x->support != y->support)
		return y->support - x->support;
	return x->found - y->found;
}

JNIEXPORT void JNICALL Java_classifiers_RCBTClassifier_constructTopKRules(JNIEnv *env, jobject self,
		jstring trainingFile, jint classLabel, jint minCount, jint numClass, jint numOther,
		jint maxItem, jint k, jstring ruleFile)
{
	char *path = jstr(env, trainingFile), *rulePath = jstr(env, ruleFile);
	int nw = NW(maxItem), r, i, j, nclass = 0;
	Groups gs = { NULL, 0, 0, nw };
	Data d;
	FILE *out;

	if (read_arff(path, numClass + numOther, &d) != 0)
		throw_io(env, "cannot read", path);
	else if (!(out = fopen(rulePath, "a")))
		throw_io(env, "cannot write", rulePath);
	else {
		word *all = row_items(&d, d.rows, d.cols - 1, maxItem);
		word *cls = calloc((size_t) d.rows * nw + 1, sizeof(word));
		for (r = 0; r < d.rows; r++)
			if (d.cls[r] == classLabel)
				memcpy(cls + (size_t) nclass++ * nw, all + (size_t) r * nw, nw * sizeof(word));
		gs.all = all;
		gs.d = &d;
		closed_patterns(cls, nclass, nw, minCount, add_group, &gs);
		qsort(gs.g, gs.n, sizeof(Group), by_rank);

		/* rank[g * k + j - 1]: group g is the j-th of some class row */
		char *rank = calloc((size_t) gs.n * k + 1, 1);
		for (r = 0; r < nclass; r++)
			for (i = 0, j = 0; i < gs.n && j < k; i++)
				if (is_subset(gs.g[i].items, cls + (size_t) r * nw, nw))
					rank[(size_t) i * k + j++] = 1;
		for (j = 0; j < k; j++)
			for (i = 0; i < gs.n; i++)
				if (rank[(size_t) i * k + j]) {
					fprintf(out, "%d %d %d %g:", classLabel, j + 1, gs.g[i].support, gs.g[i].confidence);
					for (r = 0; r < maxItem; r++)
						if (HAS(gs.g[i].items, r))
							fprintf(out, " %d", r);
					fputc('\n', out);
				}
		fclose(out);
		for (i = 0; i < gs.n; i++)
			free(gs.g[i].items);
		free(gs.g);
		free(rank);
		free(cls);
		free(all);
	}
	free_data(&d);
	free(path);
	free(rulePath);
}
