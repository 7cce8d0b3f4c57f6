#!/usr/bin/env bash
# Runs a command inside a network namespace of its own that holds only loopback, with the routes for
# 255.255.255.255 and 224.0.0.0/4 on lo: EasySdk's broadcast and multicast packets reach lo and no network.
# Every run of EasySdk (its tests, its example) goes through here. Needs root and iproute2.
# Usage: bash build/netns.sh <command> [args...]
set -euo pipefail
ns=easysdk-$$
ip netns add "$ns"
trap 'ip netns del "$ns"' EXIT
ip -n "$ns" link set lo up
ip -n "$ns" route add 255.255.255.255/32 dev lo src 127.0.0.1
ip -n "$ns" route add 224.0.0.0/4 dev lo src 127.0.0.1
ip netns exec "$ns" "$@"
